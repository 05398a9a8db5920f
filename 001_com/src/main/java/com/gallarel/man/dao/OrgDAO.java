/*
 * Declares OrgDAO in the man.dao package; the class has no members.
 */
package com.gallarel.man.dao;

public class OrgDAO {
}
