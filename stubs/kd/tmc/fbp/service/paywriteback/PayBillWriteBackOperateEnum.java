// Stand-in for the treasury base library's payment write-back operations.
package kd.tmc.fbp.service.paywriteback;

public enum PayBillWriteBackOperateEnum {
    SAVEVALIDATE("savevalidate", "保存"),
    SUBMITVALIDATE("submitvalidate", "提交"),
    PAYVALIDATE("payvalidate", "付款"),
    SAVE("save", "保存"),
    SUBMIT("submit", "提交"),
    DELETE("delete", "删除"),
    CHARGEBACK("chargeback", "退单"),
    RENOTE("renote", "退票");

    private final String value;
    private final String name;

    PayBillWriteBackOperateEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static PayBillWriteBackOperateEnum getByValue(String value) {
        for (PayBillWriteBackOperateEnum operate : values()) {
            if (operate.value.equals(value)) {
                return operate;
            }
        }
        return null;
    }

    public static boolean isValidate(String value) {
        PayBillWriteBackOperateEnum operate = getByValue(value);
        return operate == SAVEVALIDATE || operate == SUBMITVALIDATE || operate == PAYVALIDATE;
    }

    public static boolean isDelete(String value) {
        return DELETE.value.equals(value);
    }
}
