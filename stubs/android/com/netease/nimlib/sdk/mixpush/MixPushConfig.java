// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk.mixpush;

import java.io.Serializable;

/** Vendor push (Xiaomi, Huawei, Meizu, vivo) settings; no vendor push service is reachable here. */
public class MixPushConfig implements Serializable {
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String hwCertificateName;
    public String mzAppId;
    public String mzAppKey;
    public String mzCertificateName;
    public String vivoCertificateName;
}
