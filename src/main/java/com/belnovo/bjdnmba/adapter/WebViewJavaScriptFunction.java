/*
 * Single-method callback contract that passes one string tag to implementers.
 */
package com.belnovo.bjdnmba.adapter;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);
}
