package com.brasaza.fotos.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Shows the photo unchanged (GPUImage's default shaders). */
public class NoneFilter extends GPUImageFilter {
}
