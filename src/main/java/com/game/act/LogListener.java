/*
 * Single-method callback interface that receives plain text messages.
 */
package com.game.act;

public interface LogListener
{
    void onMessage(String message);
}
