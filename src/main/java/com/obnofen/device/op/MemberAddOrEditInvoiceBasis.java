/*
 * Maps ten positional arguments, in a fixed order from customerId to description, onto named
 * fields and sends them as the memberAddOrEditInvoiceBasis operation.
 */
package com.obnofen.device.op;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class MemberAddOrEditInvoiceBasis extends WhOPBase {

    public MemberAddOrEditInvoiceBasis(Context context) {
        super(context);

    }

    @Override
    public Result execute(Object... args) throws Exception {
        // Values are passed through unconverted, and fewer than ten arguments throws
        // ArrayIndexOutOfBoundsException before the request; key names are sent exactly as
        // written, companyAme included.
        MyRow param = new MyRow();
        param.put("customerId", args[0]);
        param.put("invoiceId", args[1]);
        param.put("companyAme", args[2]);
        param.put("identificationCode", args[3]);
        param.put("registerAddress", args[4]);
        param.put("registerTelephone", args[5]);
        param.put("openingBank", args[6]);
        param.put("bankId", args[7]);
        param.put("isDefault", args[8]);
        param.put("description", args[9]);
        return operateHttp(1, "memberAddOrEditInvoiceBasis", param);
    }

}
