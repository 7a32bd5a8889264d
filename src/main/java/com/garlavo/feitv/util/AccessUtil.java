/*
 * Decides whether the current user may play a program. `hasAccess` treats a program with no
 * purchase type id as free; otherwise it defers to `isEntitled`, which first checks the session's
 * SKUs and then falls back to the linked device's VIP flag. `isAvailable` only reads the program's
 * no-access flag, and `hasVipOrSubscription` looks at the device link alone.
 */
package com.garlavo.feitv.util;

import android.text.TextUtils;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.feitv.application.SessionManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSDeviceLinkResponse;

import java.util.List;

public class AccessUtil {
    public static boolean hasAccess(NLSProgram program) {
        if (program == null) {
            return false;
        }
        String purchaseId = program.getPurchaseTypeId();
        if (TextUtils.isEmpty(purchaseId)) {
            return true;
        } else {
            return isEntitled(program);
        }
    }

    private static boolean isEntitled(NLSProgram program) {
        List<String> skus = SessionManager.getInstance().getSkus();
        if (skus != null && skus.size() > 0) {
            for (String sku : skus) {
                // This is a substring match, not equality: a purchase id "gold" matches a SKU
                // "team.gold.monthly", so any SKU containing the id grants access.
                if (sku.contains(program.getPurchaseTypeId())) {
                    return true;
                }
            }
        }
        // Reached only when no SKU matched. Here a linked device grants access only for VIP; its
        // subscription flag is ignored, unlike in `hasVipOrSubscription`.
        if (APIManager.getInstance().isDeviceLinked()) {
            NLSDeviceLinkResponse deviceLinkResponse = APIManager.getInstance().getDeviceLinkResponse();
            if (deviceLinkResponse != null) {
                return deviceLinkResponse.isVIP();
            }
        }
        return false;
    }

    public static boolean isAvailable(NLSProgram program){
        if (program == null) {
            return false;
        }
        return !program.isNoAccess();
    }

    public static boolean hasVipOrSubscription() {
        NLSDeviceLinkResponse deviceLinkResponse = APIManager.getInstance().getDeviceLinkResponse();
        return APIManager.getInstance().isDeviceLinked()
                && deviceLinkResponse != null
                && (deviceLinkResponse.isVIP()
                || deviceLinkResponse.isHasSubscription());
    }
}
