// Stand-in for the Mobvista MSDK (com.mobvista.msdk.out.Frame): a frame of campaigns, never delivered here.
package com.mobvista.msdk.out;

public class Frame {
}
