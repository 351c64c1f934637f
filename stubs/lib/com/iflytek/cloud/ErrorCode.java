// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.ErrorCode): the result codes the app compares.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}
