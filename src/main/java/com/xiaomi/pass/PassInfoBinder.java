/*
 * Binder stub whose getInfo returns null while PassPreferences.isCtaShowAgain is true, and
 * otherwise returns the service's timed status wrapped by buildStatusJson.
 */
package com.xiaomi.pass;

public class PassInfoBinder extends IPassInfoAidlInterface.Stub {
    final PassRemoteService service;

    public PassInfoBinder(PassRemoteService passRemoteService) {
        super();
        service = passRemoteService;
    }

    @Override
    public String getInfo() {
        String s;
        if (PassPreferences.isCtaShowAgain())
            s = null;
        else
            s = PassRemoteService.buildStatusJson(service.getInfoWithTimeout());
        return s;
    }
}
