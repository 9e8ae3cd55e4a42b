// Stand-in for the QQ open SDK's IUiListener (not served by Maven Central): the outcome of a QQ call, on the
// main thread.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
