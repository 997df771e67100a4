/**
 * Runs on its own thread once started: the canvas verifies the entered name and password, and on
 * success they go into the selected table entry, which is sent and saved. The canvas mode then
 * shows the result, and the canvas repaints.
 */
class SendScoreThread extends Thread {
        private final ScoreCanvas canvas;
        
        SendScoreThread(ScoreCanvas canvas) {
            this.canvas = canvas;
        }

        // verifies the entered name and password, then sends the score
        public void run() {

            canvas.setMode(ScoreCanvas.MODE_VERIFY_ACCOUNT);

            
            int res = canvas.verify(canvas.name.toString(), canvas.pass.toString());

            if (res == 0) {
                canvas.setMode(ScoreCanvas.MODE_SENDING_SCORE);
                canvas.tableName[canvas.activeTable][canvas.activeItem] = canvas.name.toString();
                canvas.tablePass[canvas.activeTable][canvas.activeItem] = canvas.pass.toString();
                res = canvas.send(canvas.activeItem);

                if (res == 0) {
                    canvas.tableIsSent[canvas.activeTable][canvas.activeItem] = true;
                }
                // Saved even when sending failed, so the entered credentials persist.
                canvas.saveRMS();

                if (res == 0) {
                    canvas.setMode(ScoreCanvas.MODE_SHOW_SCORES);
                }
            }

            // res holds the send result if verification passed, otherwise the verify result:
            // positive means wrong password, negative a connection error.
            if (res > 0) {
                canvas.setMode(ScoreCanvas.MODE_WRONG_PASS);
            } else if (res < 0) {
                canvas.setMode(ScoreCanvas.MODE_ERROR_CONNECT);
            }

            canvas.repaintX();
        }
    }
