// Stand-in for the WeChat pay SDK (not served; obfuscated name kept as the code shows it): a pay
// request. Fields: c app id, d partner id, e prepay id, f nonce, g timestamp, h package, i sign.
package com.e.a.b.f;

public class a_2 {
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
}
