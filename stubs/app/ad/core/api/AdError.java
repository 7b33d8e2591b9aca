/* Stand-in for the core of the TopOn (AnyThink) ad SDK that the tree's com.anythink.splashad files run on; not rebuilt. */
package app.ad.core.api;

public class AdError {
    protected final String code;
    protected final String platformCode;
    protected final String desc;

    public AdError(String code, String platformCode, String desc) {
        this.code = code;
        this.platformCode = platformCode;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return "code:[ " + code + " ] platformCode:[ " + platformCode + " ] desc:[ " + desc + " ]";
    }
}
