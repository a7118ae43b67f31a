/*
 * Rewraps a TextView's text by inserting line breaks where the measured character widths would
 * pass the view's inner width. Wrapped lines of a paragraph that starts with indent are padded
 * with spaces. The result is only returned, so the caller sets it back on the view, and it must be
 * called after layout, once the width is known.
 */
package com.quanonor.mjg.utils

import android.widget.TextView

/**
 * TextView 文字处理
 */
object TextViewUtils {

    /**
     * 按 TextView 的宽度手动换行。以 indent 开头的段落，折行后的续行用与 indent 等宽的空格缩进，
     * 让续行和 indent 后面的文字对齐，例如 "tips : " 之后的内容。
     * Returns the text unchanged while the view has no width yet.
     */
    fun autoSplitText(tv: TextView, indent: String): String {
        val rawText = tv.text.toString()
        val paint = tv.paint
        val width = (tv.width - tv.paddingLeft - tv.paddingRight).toFloat()
        if (width <= 0) return rawText

        var indentSpace = ""
        val spaceWidth = paint.measureText(" ")
        if (indent.isNotEmpty() && spaceWidth > 0) {
            // This is the number of spaces needed to cover the indent's width, rounded up: a 42px
            // indent with 10px spaces gives ceil(4.2) = 5.
            val count = Math.ceil((paint.measureText(indent) / spaceWidth).toDouble()).toInt()
            indentSpace = " ".repeat(count)
        }

        val sb = StringBuilder()
        rawText.replace("\r", "").split("\n").forEachIndexed { index, line ->
            if (index > 0) sb.append("\n")
            // A line that already fits is copied as it is, with no per-character measuring.
            if (paint.measureText(line) <= width) {
                sb.append(line)
                return@forEachIndexed
            }
            val lineIndent = if (line.startsWith(indent)) indentSpace else ""
            var lineWidth = 0f
            for (c in line) {
                val charWidth = paint.measureText(c.toString())
                // The lineWidth > 0 guard puts a character wider than the whole line on a line by
                // itself rather than starting empty lines.
                if (lineWidth + charWidth > width && lineWidth > 0) {
                    sb.append("\n").append(lineIndent)
                    lineWidth = paint.measureText(lineIndent)
                }
                sb.append(c)
                lineWidth += charWidth
            }
        }
        return sb.toString()
    }
}
