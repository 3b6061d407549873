/*
 * Holds one media store image as an id, its content Uri and a mutable checked flag, with equality,
 * hashing and text that all cover those three values.
 */
package app.imagepicker;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

 public  final class MediaStoreImage{
   public final long id;
   public final Uri contentUri;

   /**
    * When defaultsMask has the 4 bit set, the isChecked argument is ignored and the flag starts
    * false; for example mask 4 with true gives false, and mask 0 with true keeps true.
    */
   public MediaStoreImage(long id, Uri contentUri, boolean isChecked, int defaultsMask) {
     // bit 4 of the mask means "use the default value" for isChecked
     boolean checkedValue = (defaultsMask & 4) != 0 ? false : isChecked;
     this.id =id;
     this.contentUri=contentUri;
     this.isChecked=checkedValue;
   }

   public boolean equals(Object other) {
     if (this == other) {
       return true;
     } else if (!(other instanceof MediaStoreImage)) {
       return false;
      } else {
       MediaStoreImage that=(MediaStoreImage)other;
       if (this.id!=that.id){
         return false;
       }
       // Intrinsics.areEqual treats two null Uris as equal.
       if (!Intrinsics.areEqual(this.contentUri,that.contentUri)){
         return false;
       }
       if (this.isChecked != that.isChecked) {
         return false;
       }
       return true;
     }
   }

   public int hashCode() {
     int result=Long.hashCode(this.id);
     result = 31*result +this.contentUri.hashCode();
     result =31*result +(isChecked ? 1 : 0);
     return result;
   }

   public String toString() {
     return "MediaStoreImage(id="+this.id+", contentUri="+this.contentUri+", checked="+isChecked+')';
   }
   /**
    * Because equals and hashCode both read this flag, changing it changes the image's equality and
    * hash.
    */
   public boolean isChecked;
 }
