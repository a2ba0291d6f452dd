/*
 * Wraps one person id, zero when built with the empty constructor.
 */
package com.zalvitra.KITIL.model.Input;

public class PersonId {
    public PersonId(){

    }

    public PersonId( long personId) {
        this.personId = personId;
    }

    public long personId;
}
