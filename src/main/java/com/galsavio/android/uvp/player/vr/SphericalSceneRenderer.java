/*
 * Draws video frames from an external OES texture onto a sphere mesh, with head and eye view
 * matrices steering the view. The constructor compiles the shader program, builds a Sphere and
 * binds the position and texture-coordinate attributes to the sphere's shared vertex buffer once,
 * so those bindings must still be current when drawing. Each draw call multiplies the view and
 * projection matrices, uploads them with the texture transform, and issues indexed triangle draws
 * for every one of the sphere's index arrays. It draws either once into the current viewport or
 * twice in side-by-side halves. Construction, drawing and release all need a current GL context on
 * the calling thread.
 */
package com.galsavio.android.uvp.player.vr;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * This class renders a spherical mesh with a given texture.
 *
 * <p/>
 * Use {@link #onDrawFrame(int, float[], float[], float[], float[], boolean, int, int)} to draw.
 */
public final class SphericalSceneRenderer {
    private static final String TAG = SphericalSceneRenderer.class.getName();

    /**
     * Instance field initializers run before the constructor body, so the program exists when its
     * handles are looked up there. The shader sources are compile-time constants, so they are
     * available even though they are declared below.
     */
    private final ShaderProgram shaderProgram =
            new ShaderProgram(VERTEX_SHADER_SOURCE, FRAGMENT_SHADER_SOURCE);

    /**
     * The position is transformed by uMVPMatrix and then multiplied component-wise by (1, -1, 1,
     * 1), which flips the clip-space y. Only xy of the transformed texture coordinate is passed
     * on.
     */
    private static final String VERTEX_SHADER_SOURCE =
            "precision mediump float;\n" +
                    "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uTextureMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "    gl_Position = uMVPMatrix * aPosition * vec4(1, -1, 1, 1);\n" +
                    "    vTextureCoord = (uTextureMatrix * aTextureCoord).xy;\n" +
                    "}";


    /**
     * samplerExternalOES requires the GL_OES_EGL_image_external extension. The sampled colour is
     * written out unchanged.
     */
    private static final String FRAGMENT_SHADER_SOURCE =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n" +
                    "void main() {\n" +
                    "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                    "    gl_FragColor = color;\n" +
                    "}";

    private final Sphere sphere;

    /**
     * Scratch 4x4 matrices, reused on every frame so that drawing allocates no new arrays.
     */
    private final float[] modelViewMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private final int textureMatrixHandle;
    private final int mvpMatrixHandle;

    public SphericalSceneRenderer(Context context) {
        int positionAttributeHandle = shaderProgram.getAttribute("aPosition");
        mvpMatrixHandle = shaderProgram.getUniform("uMVPMatrix");
        textureMatrixHandle = shaderProgram.getUniform("uTextureMatrix");
        int texCoordAttributeHandle = shaderProgram.getAttribute("aTextureCoord");
        // With depth testing off, later triangles overwrite earlier ones whatever their depth.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        sphere = new Sphere(180, 0.0f, 0.0f, 0.0f, 500.0f, 1);

        // set up vertex positions
        GLES20.glUseProgram(shaderProgram.getShaderHandle());
        GLES20.glEnableVertexAttribArray(positionAttributeHandle);
        GLHelpers.checkGlError("glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(positionAttributeHandle, 3, GLES20.GL_FLOAT,
                false, sphere.getVerticesStride(), sphere.getVertices());
        GLHelpers.checkGlError("glVertexAttribPointer");

        // set up vertex texture coordinates
        GLES20.glEnableVertexAttribArray(texCoordAttributeHandle);
        GLHelpers.checkGlError("glEnableVertexAttribArray");
        // Texture coordinates are two floats starting at float offset 3 of each vertex, in the
        // same stride as the positions. duplicate() gives an independent position, so the original
        // buffer passed at the previous pointer call is left at its own position.
        GLES20.glVertexAttribPointer(texCoordAttributeHandle, 2, GLES20.GL_FLOAT,
                false, sphere.getVerticesStride(), sphere.getVertices().duplicate().position(3));
        GLHelpers.checkGlError("glVertexAttribPointer");

        float[] sourceVersion;
        float[] BlueVersion;


        sourceVersion = new float[]{0.0f, 0.5f, 0.0f, 1.0f,
                0.0f, 0.0f, 0.0f, 1.0f,
                1.0f, 0.0f, 0.0f, 1.0f,
                1.0f, 0.5f, 0.0f, 1.0f
        };
        BlueVersion = new float[]{0.0f, 1.0f, 0.0f, 1.0f,
                0.0f, 0.5f, 0.0f, 1.0f,
                1.0f, 0.5f, 0.0f, 1.0f,
                1.0f, 1.0f, 0.0f, 1.0f};

        ByteBuffer b1 = ByteBuffer.allocateDirect(sourceVersion.length * 4);
        b1.order(ByteOrder.nativeOrder());

        FloatBuffer[] mBuffer = new FloatBuffer[2];
        mBuffer[1] = b1.asFloatBuffer();
        mBuffer[1].put(sourceVersion);
        mBuffer[1].position(0);

        ByteBuffer b2 = ByteBuffer.allocateDirect(BlueVersion.length * 4);
        b2.order(ByteOrder.nativeOrder());

        mBuffer[0] = b2.asFloatBuffer();
        mBuffer[0].put(BlueVersion);
        mBuffer[0].position(0);
    }

    /**
     * Draws the scene.
     */
    public void onDrawFrame(int textureId, float[] textureMatrix,
                            float[] projectionMatrix, float[] eyeViewMatrix, float[] headViewMatrix,
                            boolean isDouble, int mScreenWidth, int mScreenHeight) {
        // Translates the caller's array in place by one unit along y before it is uploaded. If the
        // same array is passed again without being reset, each frame adds another unit.
        Matrix.translateM(textureMatrix, 0, 0, 1, 0);

        // modelView = headView * eyeView, then mvp = projection * modelView
        Matrix.multiplyMM(modelViewMatrix, 0,
                headViewMatrix, 0, eyeViewMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0,
                projectionMatrix, 0, modelViewMatrix, 0);


        // Clears with the clear colour set at that moment. The double branch sets opaque black
        // only after clearing, so that colour applies from the next frame's clear.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(textureMatrixHandle, 1, false, textureMatrix, 0);

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        if (isDouble) {
            int left = 0;
            int top = 0;
            int width = 0;
            // each eye's viewport height is scaled by the screen's height/width ratio
            int height = (int) ((float) mScreenHeight * (float) ((double) mScreenHeight * 1.0 / mScreenWidth));

            left = 0;
            // For a 1920x1080 screen, height = (int)(1080 × 0.5625) = 607 and top = (1080 − 607) /
            // 2 = 236. The two viewports are then (0, 236, 960, 607) and (960, 236, 960, 607).
            top = (mScreenHeight - height) / 2;

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

            width = mScreenWidth / 2;
            height = (int) ((float) mScreenHeight * (float) ((double) mScreenHeight * 1.0 / mScreenWidth));
            GLES20.glViewport(left, top, width, height);

            // The loop variable walks the sphere's index arrays, not the eyes. Both halves draw
            // the same geometry with the same MVP matrix.
            for (int eye = 0; eye < sphere.getNumIndices().length; eye++) {
                GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                        sphere.getNumIndices()[eye], GLES20.GL_UNSIGNED_SHORT,
                        sphere.getIndices()[eye]);
            }

            left = width;
            top = (mScreenHeight - height) / 2;
            GLES20.glViewport(left, top, width, height);

            for (int eye = 0; eye < sphere.getNumIndices().length; eye++) {
                GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                        sphere.getNumIndices()[eye], GLES20.GL_UNSIGNED_SHORT,
                        sphere.getIndices()[eye]);
            }
        } else {
            // No viewport is set here, so the drawing fills whatever viewport is already in
            // effect.
            for (int eye = 0; eye < sphere.getNumIndices().length; eye++) {
                GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                        sphere.getNumIndices()[eye], GLES20.GL_UNSIGNED_SHORT, sphere.getIndices()[eye]);
            }
        }
    }

    /**
     * Draws the scene.
     */
    public void onDrawFrame3D(int textureId, float[] textureMatrix,
                              float[] projectionMatrix, float[] eyeViewMatrix, float[] headViewMatrix,
                              int mScreenWidth, int mScreenHeight) {
        // Runs the same steps as onDrawFrame with isDouble true, always drawing two side-by-side
        // copies.
        Matrix.translateM(textureMatrix, 0, 0, 1, 0);

        Matrix.multiplyMM(modelViewMatrix, 0,
                headViewMatrix, 0, eyeViewMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0,
                projectionMatrix, 0, modelViewMatrix, 0);


        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(textureMatrixHandle, 1, false, textureMatrix, 0);

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        int left = 0;
        int top = 0;
        int width = 0;
        // each eye's viewport height is scaled by the screen's height/width ratio
        int height = (int) ((float) mScreenHeight * (float) ((double) mScreenHeight * 1.0 / mScreenWidth));

        left = 0;
        top = (mScreenHeight - height) / 2;

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        width = mScreenWidth / 2;
        height = (int) ((float) mScreenHeight * (float) ((double) mScreenHeight * 1.0 / mScreenWidth));
        GLES20.glViewport(left, top, width, height);

        for (int eye = 0; eye < sphere.getNumIndices().length; eye++) {
            GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                    sphere.getNumIndices()[eye], GLES20.GL_UNSIGNED_SHORT, sphere.getIndices()[eye]);
        }

        // The second copy starts where the first half ends, in the right half of the screen.
        left = width;
        top = (mScreenHeight - height) / 2;
        GLES20.glViewport(left, top, width, height);

        for (int eye = 0; eye < sphere.getNumIndices().length; eye++) {
            GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                    sphere.getNumIndices()[eye], GLES20.GL_UNSIGNED_SHORT, sphere.getIndices()[eye]);
        }
    }


    /**
     * Releases the shader program.
     */
    public void release() {
        // The attribute and uniform handles cached in the constructor belong to this program, so
        // no draw call should follow release.
        shaderProgram.release();
    }
}
