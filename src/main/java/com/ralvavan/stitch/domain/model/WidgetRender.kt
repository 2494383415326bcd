/*
 * Render styles; RichTextWidgetMapper sets RichText for rich-text widgets.
 */
package com.ralvavan.stitch.domain.model

enum class WidgetRender {
    List,
    Grid,
    Card,
    Banner,
    Pager,
    Native,
    Container,
    RichText,
    Unknown
}
