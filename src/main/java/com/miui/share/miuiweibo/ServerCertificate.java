/*
 * Holds a single X.509 certificate as PEM text. ServerShare reads the public key from it to
 * encrypt the Weibo credentials it sends to the share server. When the share.api.certificate
 * system property names a certificate file, that file is used and this text is not read.
 */
package com.miui.share.miuiweibo;

public class ServerCertificate {
    /**
     * The BEGIN and END marker lines and each line's newline are kept because
     * RsaUtil.readPublicKey passes these bytes as a stream to the X.509 CertificateFactory.
     */
    public static final String CERTIFICATE_PEM = "-----BEGIN CERTIFICATE-----\n" +
            "MIICQTCCAaoCCQDab4c81p7I/jANBgkqhkiG9w0BAQQFADBqMQswCQYDVQQGEwJD\n" +
            "TjEQMA4GA1UECBMHQmVpSmluZzEQMA4GA1UEBxMHQmVpSmluZzEPMA0GA1UEChMG\n" +
            "eGlhb21pMQ0wCwYDVQQLEwRtaXVpMRcwFQYDVQQDEw5kZXYueGlhb21pLmNvbTAe\n" +
            "Fw0xMzA1MTUwMzMyNDJaFw0yMzA1MTMwMzMyNDJaMGAxCzAJBgNVBAYTAkNOMQsw\n" +
            "CQYDVQQIEwJCSjELMAkGA1UEBxMCQkoxDjAMBgNVBAoTBWNvbGluMQ4wDAYDVQQL\n" +
            "EwVjb2xpbjEXMBUGA1UEAxMOZGV2LnhpYW9taS5jb20wgZ8wDQYJKoZIhvcNAQEB\n" +
            "BQADgY0AMIGJAoGBAMBf5LzEiMy0i8LeENXU9v0bTF4coM/kLfK6RvjWS69/6tUx\n" +
            "NxJvjDFNbLsmU4xpF3qFY9RI0qyRf79pmKfYUeWomQCM/hKo2lKIbWV7/RVheZhE\n" +
            "C2yGbUMRygIzJq3AChBT2MO1a7bA9LINcv+xLmoy5+l3MnVwbVUpWsC/GI59AgMB\n" +
            "AAEwDQYJKoZIhvcNAQEEBQADgYEAQfYL1/EdtTXJthFzQxfdKt6y3Ts3b3waTn6o\n" +
            "d9b+LCcU8EzKHmFOAIpkqIOTvrhB3o/KXEMeMI0PiNHuFnHv9+VGQKiaPFQtb9Ds\n" +
            "T8iowNDb4G8rdUcoVaczUDbBMG9r5J45UCDxaEzcjp6J0xIS3v11JBK1PtAKHY6R\n" +
            "nEJIZuc=\n" +
            "-----END CERTIFICATE-----\n";
}
