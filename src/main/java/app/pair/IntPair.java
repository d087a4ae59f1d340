/*
 * Holds two public, mutable int values set together by the constructor.
 */
package app.pair;

// 两个整数的组合
public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }


}
