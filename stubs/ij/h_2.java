// Stand-in for the outside player library's timed text: a type only.
package ij;

public class h_2 {
}
