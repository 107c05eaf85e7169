/*
 * Its three constants are the Type strings that HomeDataParser compares with each detail entry.
 */
package com.xiaomi.pass.data;

public interface ContentType {

    String zonesType = "Zones";
    String bannersType = "Banners";
    String passTemplatesType = "PassTemplates";
}
