// Stand-in for the outside player library's timed text: a type only.
package tv.privilin.ijk.media.player;

public class IjkTimedText {
}
