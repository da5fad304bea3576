/*
 * Only prints; Unity's version invokes the named GameObject's method.
 */
package com.unity3d.player;

/**
 * A plain stand-in for Unity's engine class, which a game's own Unity build brings: it prints what
 * the Unity side would receive.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("Unity " + gameObject + "." + method + " <- " + message);
    }
}
