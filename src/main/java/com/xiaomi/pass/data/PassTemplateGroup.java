/*
 * A ContentType group that wraps the PassTemplate items of one PassTemplates entry; HomeDataParser
 * builds it only when that entry's list is not empty.
 */
package com.xiaomi.pass.data;

import java.util.List;

public class PassTemplateGroup implements ContentType {

    private List<PassTemplate> passTemplateList;

    public PassTemplateGroup() {}

    public PassTemplateGroup(List<PassTemplate> passTemplateList) {
        // Keeps the given list reference, so later changes to that list show through the getter.
        this.passTemplateList = passTemplateList;
    }

    public List<PassTemplate> getPassTemplateList() {
        return passTemplateList;
    }

    public void setPassTemplateList(List<PassTemplate> passTemplateList) {
        this.passTemplateList = passTemplateList;
    }
}
