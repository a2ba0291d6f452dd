/*
 * Holds one document as public fields: its UUID, contract and group ids, a byte extension code,
 * and its name, title and info.
 */
package com.zalvitra.KITIL.model;

import java.util.UUID;

public class Document {
    public long contractId;
    public byte documentExtentionId;
    public long documentGroupId;
    public UUID id;
    public String info;
    public String name;
    public String title;
}
