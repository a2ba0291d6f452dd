/*
 * Inbox query holding a process id, a start index and a length.
 */
package com.zalvitra.KITIL.model.Input;

public class InboxInput {
    public String ProcessId;
    public int StartIndex;
    public int Length;
}
