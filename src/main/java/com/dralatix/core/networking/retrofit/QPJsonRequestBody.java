package com.dralatix.core.networking.retrofit;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A JSON-RPC request, sent as {"id":n,"method":"...","params":[...]}. A body made with the no-arg
 * constructor gets the next number of a process-wide counter as id.
 */
public class QPJsonRequestBody {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private int id;

    public String method;

    public ArrayList<Object> params;

    public QPJsonRequestBody() {
        this.id = NEXT_ID.getAndIncrement();
        this.params = new ArrayList<Object>();
    }

    public QPJsonRequestBody(int id, String method, ArrayList<Object> params) {
        this.id = id;
        this.method = method;
        this.params = params != null ? params : new ArrayList<Object>();
    }

    /**
     * Always a decimal number, so it can be stored as the cached request's type.
     */
    public String getId() {
        return String.valueOf(id);
    }
}
