/*
 * Shared info and template-id access for Pass and PassTemplate.
 */
package com.xiaomi.pass.data;

import java.io.Serializable;

public interface PassInterface extends Serializable {
    void setInfo(BasicPassInfo info);

    BasicPassInfo getInfo();

    String getPassTemplateId();
}
