package com.elvano.bcore.base;

/**
 * 模块回调
 * <p>
 * Results that come later (a request's answer, a dialog's click) reach the caller here.
 */
public interface OnModuleListener {
    /**
     * @param module   模块名，如 "tools"
     * @param function 函数名，如 "alert"
     * @param result   json 结果
     */
    void onModule(String module, String function, String result);
}
