package app.status.saver.util

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Makes Glide generate GlideHelper and GlideRequests.
 */
@GlideModule(glideName = "GlideHelper")
class SaverGlideModule : AppGlideModule()
