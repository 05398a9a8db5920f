package com.gallarel.collection.data;

/**
 * 한 번의 요청에 담긴 변경 요청
 */
public class UpdatePacket {
}
