// Plain stand-in for the Vivo push SDK's pass-through message (no registry serves it).
package com.vivo.push.model;

public class UnvarnishedMessage {
}
