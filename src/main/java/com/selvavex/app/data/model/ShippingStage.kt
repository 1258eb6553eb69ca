/*
 * Defines the seven shipping stages in delivery order, each carrying a one-based step number, an
 * Arabic title, an emoji icon and an Arabic description for display.
 */
package com.selvavex.app.data.model

/**
 * stepIndex runs from 1 to 7 in declaration order, so it always equals ordinal + 1; ACCEPTED and
 * FINISHED use the same emoji.
 */
enum class ShippingStage(val stepIndex: Int, val titleAr: String, val iconEmoji: String, val descriptionAr: String) {
    ACCEPTED(1, "تم قبول المهمة", "✅", "تم تأكيد قبول الشحنة وبدء التوجيه"),
    ARRIVED_LOADING(2, "تم الوصول لمكان التحميل", "🚛", "وصلت الشاحنة إلى الموقع المطلوب للتحميل"),
    CONTAINER_LOADED(3, "تم تحميل الكونتينر", "📦", "تم إغلاق وتأمين الحاوية بنجاح"),
    ON_THE_WAY(4, "في الطريق", "🛣️", "الانطلاق على المسار نحو وجهة التسليم"),
    ARRIVED_DESTINATION(5, "تم الوصول للوجهة", "📍", "وصلت الشاحنة إلى مقر العميل النهائي"),
    CARGO_DELIVERED(6, "تم تسليم الحمولة", "📤", "تم أخذ إثبات التفريغ واستلام الشحنة"),
    FINISHED(7, "تم إنهاء المهمة", "✅", "اكتملت جميع العمليات وإغلاق ملف الطلب")
}
