package com.obnofen.knightclub.util;

/**
 * The ways an order can be paid, with the name the pay screens show.
 */
public enum PayType {
    /**
     * The names are shown to the user as they stand. Enums serialize by constant name, so renaming
     * a constant breaks a PayInfo being passed on.
     */
    ALI_PAY("支付宝"), WEI_CHAT_PAY("微信支付"), ACCOUNT_PAY("会员账户"), RECORD_CARD_PAY("记录卡"), SIGN_BILL("签单");

    private final String typeName;

    PayType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
