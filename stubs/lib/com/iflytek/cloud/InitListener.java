// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.InitListener): engine initialisation result.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
