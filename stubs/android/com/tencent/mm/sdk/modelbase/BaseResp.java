// Stand-in for the WeChat SDK's BaseResp, written for this project.
package com.tencent.mm.sdk.modelbase;

/** The result of a WeChat request: errCode 0 sent, -2 cancelled, -4 denied. */
public class BaseResp {
    public int errCode;

    public BaseResp(int errCode) { this.errCode = errCode; }
}
