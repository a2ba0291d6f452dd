/*
 * Pairs a long id with a title string for a ticket status.
 */
package com.zalvitra.KITIL.model.Response;

public class TicketStatusModel {
    public long id;
    public String title;
}
