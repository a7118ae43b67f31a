package com.quanonor.mjg.ui.fragment.game
