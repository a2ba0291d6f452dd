/*
 * Pairs a long id with a name string for a ticket type.
 */
package com.zalvitra.KITIL.model.Response;

public class TicketTypeModel {
    public long id;
    public String name;
}
