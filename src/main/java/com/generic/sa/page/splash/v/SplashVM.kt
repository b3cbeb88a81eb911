package com.generic.sa.page.splash.v

import com.generic.sa.data.viewmodel.BaseViewModel

/** The splash's view-model; the splash keeps its countdown in the composition. */
class SplashVM : BaseViewModel()
