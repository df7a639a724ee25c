/*
 * Settings handed to the SDK at initialisation: app id, debug switch, channel id, game name,
 * whether binding an account is forced, whether a logo shows, and the starting x/y of a floating
 * element.
 */
package com.fendara.sdk.bean;

public class FendaRaInitInfo {
    private String GameName;
    private String AppId;
    private boolean forceBindAccount;
    /**
     * The only field with a non-default initial value, so the logo shows unless it is turned off.
     */
    private boolean showLogo =true;
    private boolean debug;
    private int floatInitX;
    private int floatInitY;
    private String channelId;

    public FendaRaInitInfo(){}

    /**
     * Sets only app id, debug, and channel. The rest keep their defaults: GameName null,
     * forceBindAccount false, showLogo true, and both float coordinates 0.
     */
    public FendaRaInitInfo(String appId,boolean debug,String channelId){
        AppId = appId;
        this.debug = debug;
        this.channelId = channelId;
    }
    public String getGameName() {
        return GameName;
    }

    public void setGameName(String gameName) {
        GameName = gameName;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public boolean isForceBindAccount() {
        return forceBindAccount;
    }

    public void setForceBindAccount(boolean forceBindAccount) {
        this.forceBindAccount = forceBindAccount;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getFloatInitX() {
        return floatInitX;
    }

    public void setFloatInitX(int floatInitX) {
        this.floatInitX = floatInitX;
    }

    public int getFloatInitY() {
        return floatInitY;
    }

    public void setFloatInitY(int floatInitY) {
        this.floatInitY = floatInitY;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
