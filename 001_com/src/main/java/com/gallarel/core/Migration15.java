/*
 * Exposes Migration15DAO through its request/response constructor, adding nothing else.
 */
package com.gallarel.core;

import com.gallarel.core.dao.Migration15DAO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Migration15 extends Migration15DAO {

    public Migration15(HttpServletRequest req, HttpServletResponse res) 
    throws Exception {
    	super(req, res);
    }

}
