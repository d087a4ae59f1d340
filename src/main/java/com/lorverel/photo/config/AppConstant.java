package com.lorverel.photo.config;

public class AppConstant {

    public interface KEY {
        String VIDEO_PATH = "VIDEO_PATH";
        String IMG_PATH = "IMG_PATH";
        String PIC_WIDTH = "PIC_WIDTH";
        String PIC_HEIGHT = "PIC_HEIGHT";
    }

    public interface REQUEST_CODE {
        int CAMERA = 0;
    }

    public interface RESULT_CODE {
        /**
         * The three result codes all differ, so each received value maps to exactly one outcome.
         */
        int RESULT_OK = -1;
        int RESULT_ERROR = 1;
        int RESULT_CANCELED = 0;
    }

    public interface WHAT {

        int SUCCESS = 0;
        int FAILURE = 1;
        int ERROR = 2;
    }
}
