package com.galdero.laidaocloud.utils;

/**
 * 环信相关设置
 */
public class DemoHelper {

    private static DemoHelper instance;
    private final DemoModel model = new DemoModel();

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public DemoModel getModel() {
        return model;
    }

    public static class DemoModel {
        /**
         * 聊天页是否显示“对方正在输入”，默认关闭
         */
        public boolean isShowMsgTyping() {
            return false;
        }
    }
}
