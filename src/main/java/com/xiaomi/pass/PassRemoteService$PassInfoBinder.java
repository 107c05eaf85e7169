package com.xiaomi.pass;

public class PassRemoteService$PassInfoBinder extends IPassInfoAidlInterface.Stub {
    final PassRemoteService service;

    public PassRemoteService$PassInfoBinder(PassRemoteService passremoteservice) {
        super();
        service = passremoteservice;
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
