package com.gallarel.core.sys;

/**
 * void type 이나 return type result 리턴하는 class.
 */
public class Voids
{
    /**
     * Holds the int given at construction; get() returns it unchanged.
     */
    int     TYPES = 0;

    public Voids(int type)
    {
        this.TYPES = type;
    }

    /**
     * int타입 값을 리턴한다
     */
    public int  get( )        { return this.TYPES; }
}
