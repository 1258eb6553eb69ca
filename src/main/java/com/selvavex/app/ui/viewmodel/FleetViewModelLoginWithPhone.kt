/*
 * Looks up a user document by phone in Firestore and returns its email through a callback,
 * asynchronously.
 */
package com.selvavex.app.ui.viewmodel

import com.google.firebase.firestore.FirebaseFirestore

internal fun runLoginWithPhone(
    phone: String,
    onResult: (Boolean, String?) -> Unit
) {
    val db = FirebaseFirestore.getInstance()
    db.collection("users")
        .whereEqualTo("phone", phone)
        .get()
        .addOnSuccessListener { snapshot ->
            if (!snapshot.isEmpty) {
                // Only the first match is used, and a missing email field still reports success
                // with an empty string.
                val email = snapshot.documents[0].getString("email") ?: ""
                onResult(true, email)
            } else {
                // No match reports failure with a fixed user-facing message.
                onResult(false, "رقم الهاتف غير مسجل أو لم يتم تفعيل الحساب بعد.")
            }
        }
        .addOnFailureListener { error ->
            onResult(false, error.message)
        }
}
