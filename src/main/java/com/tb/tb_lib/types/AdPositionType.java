/*
 * The kinds of ad position a load can be made for, one constant each.
 */
package com.tb.tb_lib.types;

public enum AdPositionType {
    TYPE_splash, TYPE_interaction, TYPE_banner, TYPE_Feed, TYPE_rewardVideo, TYPE_drawFeed, TYPE_native
}
