// Stand-in for the box platform's SDK (cn.m4399.operate), which can't be had here: the listener of its answers.
package cn.m4399.operate;

public interface OpeResultListener {
    void onResult(int resultCode, String message);
}
