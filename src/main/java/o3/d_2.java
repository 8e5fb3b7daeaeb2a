package o3;

import com.privilin.hmcp.utils.JsonUtil;

import java.util.LinkedHashMap;

/** A scene map; e() gives it as a JSON object. */
public class d_2 extends LinkedHashMap<String, Object> {

    public String e() {
        return JsonUtil.toJsonString(this);
    }
}
