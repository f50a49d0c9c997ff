/*
 * Callback interface that receives rotation values about the x, y and z axes.
 */
package com.cyvevex.funny.funny.bigpicture;

interface OnRotateListener {
    void onRotate(float rotationX, float rotationY, float rotationZ);
}
