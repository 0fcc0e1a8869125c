/*
 * Reads a text file from the app's assets into a single string.
 */
package com.galdero.laidaocloud.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WhereasClauseUtils {
    public String getAgreementText(Context mContext,String fileName){
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = mContext.getAssets();
        // InputStreamReader uses the platform default charset, and try-with-resources closes the
        // stream even when reading fails.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine strips line terminators and none are added back, so lines run together:
                // lines a and b give ab.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On failure the method returns whatever was read so far, which is an empty string if
            // opening failed.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
