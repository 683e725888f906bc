/*
 * Saves an address taken from a single AddressInfo argument. Its user id, id, mobile, province,
 * city, area, address, default flag and name are copied into the saveAddress request.
 */
package com.obnofen.knightclub.op;

import android.content.Context;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.util.AddressInfo;
import com.obnofen.util.MyRow;

public class SaveAddress extends OPBase {
    public SaveAddress(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        MyRow p = new MyRow();
        // The single argument must be an AddressInfo; any other type throws ClassCastException
        // before the request is built.
        AddressInfo addressInfo = (AddressInfo) obj[0];
        p.put("UserID", addressInfo.userId);
        p.put("ID", addressInfo.id);
        p.put("MobileNo", addressInfo.mobileNo);
        p.put("Province", addressInfo.province);
        p.put("City", addressInfo.city);
        p.put("Area", addressInfo.area);
        p.put("Address", addressInfo.address);
        p.put("IsDefault", addressInfo.isDefault);
        p.put("Name", addressInfo.name);

        return operateHttp(1, "saveAddress", p);
    }
}
