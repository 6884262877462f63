// Stand-in for Yoga's YogaNode (React Native's layout engine): the node a measure function is asked about.
package com.facebook.yoga;

public class YogaNode {
}
