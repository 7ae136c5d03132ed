package com.tencent.mm.sdk.modelbase;

/** Stand-in for the old WeChat SDK's request base. */
public abstract class BaseReq {
}
