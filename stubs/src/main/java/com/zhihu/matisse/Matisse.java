// Stand-in for Matisse (com.zhihu.matisse), which no registry here serves: the paths of the media picked with
// the system picker (AlbumUtils.openAlbum), from the result Intent's Uris.
package com.zhihu.matisse;

import android.app.ActivityThread;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.utils.FileUtils;

public final class Matisse {

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            String path = FileUtils.getPath(ActivityThread.currentApplication(), uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }
}
